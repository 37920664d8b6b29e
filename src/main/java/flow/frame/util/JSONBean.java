/*
 * Subclasses print through Gson, so every field Gson serializes appears in toString, nested beans
 * included.
 */
package flow.frame.util;

/**
 * Bean whose toString is its JSON, which JSON.from reads back.
 */
public class JSONBean {

    @Override
    public String toString() {
        return JSON.toJson(this);
    }
}
