package com.norsazo.base;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier for injected values that depend on the configuration language.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Qualifier
public @interface ConfigurationLanguage {
}
