// Stand-in for the platform's MQ message acknowledger handed to a consumer (the project only passes it on).
package kd.bos.mq;

public interface MessageAcker {
}
