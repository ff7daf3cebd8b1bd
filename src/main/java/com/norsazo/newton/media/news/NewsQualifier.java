package com.norsazo.newton.media.news;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier for the {NewsRepository}
 */
@SuppressWarnings("unused")
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface NewsQualifier {
}
