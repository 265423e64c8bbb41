// Stand-in for the platform's metadata interface: a named element.
package kd.bos.dataentity.metadata;

public interface IMetadata {

    String getName();
}
