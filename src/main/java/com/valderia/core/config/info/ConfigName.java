package com.valderia.core.config.info;

/**
 * Parent of the per-module config key lists (SubConfigName); the keys live in the children.
 */
public interface ConfigName {
}
