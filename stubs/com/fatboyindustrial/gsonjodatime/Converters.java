package com.fatboyindustrial.gsonjodatime;

import org.joda.time.DateTime;

import java.lang.reflect.Type;

/** Stand-in for gson-jodatime, which no registry here serves: the Joda types its converters handle. */
public class Converters {
    public static final Type DATE_TIME_TYPE = DateTime.class;
}
