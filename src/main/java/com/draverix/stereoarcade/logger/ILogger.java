/*
 * Logging sink with a single debug level, implemented by Logger.
 */
package com.draverix.stereoarcade.logger;

public interface ILogger {
    void debug(String message);
}
