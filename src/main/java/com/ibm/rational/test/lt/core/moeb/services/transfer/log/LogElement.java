/*
 * Holds one log record: a capture time in epoch milliseconds, a level, a component kind, a
 * message, and any exception kept both as flattened "ClassName:message" text and as the live
 * Throwable. The two constructors that take arguments both go through init, which stamps the
 * current time and builds the exception text. The no-arg constructor only sets empty exception
 * text, so date stays 0 and the other fields stay null. getMessage, getShortMessage and toString
 * render the record, and each treats an empty exception string as no exception.
 */
package com.ibm.rational.test.lt.core.moeb.services.transfer.log;

import com.ibm.jdojo.lang.DojoObject;

import java.util.Date;

public class LogElement extends DojoObject {

    /**
     * Constant for empty value.
     */
    public static final String NOTHING = "";

    /**
     * date of the log element. 
     */
    public long date;

    /**
     * Level 
     */
    public LogLevel level;

    /**
     * The Component kind.
     */
    public ComponentKind component;  

    /**
     * Message detail.
     */
    public String msg;

    /**
     * exception
     */
    public String exception;

    /**
     * throwable
     */
    public transient Throwable throwable;
    
    /**
     * Instantiates a new log element.
     */
    public LogElement() {
        // Uses the empty constant rather than null, matching the no-exception state that init sets
        // up.
        this.exception = NOTHING;
        this.throwable = null;
    }
    
    /**
     * Instantiates a new log element without exception
     * @param level
     * @param component
     * @param msg
     */
    public LogElement(LogLevel level, ComponentKind component, String msg) {
        // Delegates with a null Throwable, so exception becomes the empty constant and throwable
        // stays null.
        init(level, component, msg, null);
    }
    
    /**
     * Instantiates a new log element with exception.
     *
     * @param level the Log level
     * @param component the Log component
     * @param msg the message
     * @param exception exception of the hierarchy
     */
    public LogElement(LogLevel level, ComponentKind component, String msg, Throwable exception) {
        init(level, component, msg, exception);
    }
    
    /**
     * Shared by both full constructors, so the timestamp is taken at construction time, in
     * milliseconds since the epoch.
     */
    private void init(LogLevel level, ComponentKind component, String msg, Throwable exception) {
        this.date = new Date().getTime();
        this.level = level;
        this.component = component;
        this.msg = msg;
        if (exception == null) {
            this.exception = NOTHING;
            this.throwable = null;
        }
        else {
            // Keeps the text form for display and the Throwable itself for the cause walk in
            // getShortMessage; throwable is transient, so Java serialization skips it and keeps
            // only the text form.
            this.exception = buildException(exception);
            this.throwable = exception;
        }
    }


    /**
     * Gives the class name, followed by ':' and the message when the message is not null; an
     * IllegalStateException with message "bad" becomes "java.lang.IllegalStateException:bad", and
     * a null argument gives an empty string.
     */
    private String buildException(Throwable e) {
        StringBuilder builder = new StringBuilder();
        if (e != null) {
            builder.append(e.getClass().getName());
            if (e.getMessage() != null) {
                builder.append(':');
                builder.append(e.getMessage());
            }
        }
        return builder.toString();
    }

    public long getDate() {
        return date;
    }

    public LogLevel getSeverity() {
        return level;
    }

    public ComponentKind getComponent() {
        return component;
    }

    /**
     * Gets the exact message, followed by the exception text in parentheses if any.
     * @return a string builder
     */
    public StringBuilder getMessage() {
        // Builds a new builder on each call, with no space before the parenthesis: msg "send
        // failed" with exception "java.io.IOException:closed" gives "send
        // failed(java.io.IOException:closed)".
        StringBuilder builder = new StringBuilder();
        if (msg != null) {
            builder.append(msg.toString());
        }
        
        if (exception != null && exception.length() != 0) {
            builder.append('(');
            builder.append(exception);
            builder.append(')');
        }
        return builder;
    }
    
    /**
     * Get the "smallest" message. It depends on exception generated.
     * @return text message
     */
    public StringBuilder getShortMessage() {
        StringBuilder builder;
        // Walks from the stored throwable down its getCause chain and uses the first non-null
        // localized message, without the class name. A RuntimeException with a null message
        // wrapping an IOException "timeout" yields msg + "(timeout)". It falls back to getMessage
        // when no link has a message or when no Throwable was stored.
        if (exception != null && exception.length() != 0 && throwable != null) {
            Throwable e = throwable;
            while (e != null) {
                String e_msg = e.getLocalizedMessage();
                if (e_msg != null) {
                    builder = new StringBuilder();
                    if (msg != null) {
                        builder.append(msg.toString());
                    }
                    builder.append('(');
                    builder.append(e_msg);
                    builder.append(')');
                    return builder;
                }
                e = e.getCause();
            }
            return getMessage();
        }
        else {
            return getMessage();
        }
    }

    public String getException() {
        return exception;
  }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Renders as <h m s><COMPONENT><LEVEL><msg><exception>, with the hour, minute and second
        // unpadded in the default time zone, such as "<9 5 7>"; null parts and empty exception
        // text are left out.
        Date locDate = new Date(date);
        builder.append('<');
        builder.append(locDate.getHours());
        builder.append(' ');
        builder.append(locDate.getMinutes());
        builder.append(' ');
        builder.append(locDate.getSeconds());
        builder.append('>');
        if (component != null) {
            builder.append('<');
            builder.append(component.name());
            builder.append('>');
        }
        if (level != null) {
            builder.append('<');
            builder.append(level.name());
            builder.append('>');
        }
        if (msg != null) {
            builder.append('<');
            builder.append(msg.toString());
            builder.append('>');
        }

        if (exception != null && exception.length() != 0) {
            builder.append('<');
            builder.append(exception);
            builder.append('>');
        }
        return builder.toString();
    }
}
