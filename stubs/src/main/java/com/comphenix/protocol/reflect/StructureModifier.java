// ProtocolLib stand-in, see README.
package com.comphenix.protocol.reflect;

public interface StructureModifier<T> {
    T read(int index);
}
