// Stand-in for the platform's message channels.
package kd.bos.message.api;

public enum MessageChannels {
    MC("mc"), EMAIL("email"), SMS("sms");

    private final String number;

    MessageChannels(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
