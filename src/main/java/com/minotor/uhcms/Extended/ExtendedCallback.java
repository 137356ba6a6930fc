/*
 * Base for callbacks whose handle method receives a result typed only as Object.
 */
package com.minotor.uhcms.Extended;

public abstract class ExtendedCallback {
    public ExtendedCallback() {}
    public abstract void handle(Object jObj);

}
