package com.norsazo.newton.media.video;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Dagger Qualifier for video binding
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Qualifier
public @interface VideoQualifier {}
