// Stand-in for the platform's byte buffer stream.
package kd.bos.util.io;

public class ByteArrayOutputStream extends java.io.ByteArrayOutputStream {
}
