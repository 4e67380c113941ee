package com.mirevo.api.objectmanager;

import java.io.Serializable;

/**
 * The key a resource is cached under in the object manager; keys are compared by equals and
 * hashCode.
 */
public interface ResourceKey extends Serializable {
}
