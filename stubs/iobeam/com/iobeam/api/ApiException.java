/*
 * Stand-in for com.iobeam.api.ApiException of the iobeam Java client (no registry serves it).
 * Only the members the app uses.
 */
package com.iobeam.api;

public class ApiException extends Exception {
}
