// Stand-in for the platform's metadata categories (the ones the project reads).
package kd.bos.metadata.dao;

public enum MetaCategory {
    Form,
    Entity
}
