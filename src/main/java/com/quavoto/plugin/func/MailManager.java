/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.quavoto.plugin.func;

public class MailManager {
}
