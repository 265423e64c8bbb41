// Stand-in for the platform's message channels.
package kd.bos.message.api;

public enum MessageChannels {
    MC, EMAIL, SMS
}
