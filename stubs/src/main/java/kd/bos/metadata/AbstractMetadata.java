// Stand-in for the platform's designer metadata base (form or entity metadata).
package kd.bos.metadata;

public abstract class AbstractMetadata {
}
