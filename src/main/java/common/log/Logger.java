package common.log;

/**
 * The log of the beans; they only create it and log with System.out.
 */
public class Logger {
}
