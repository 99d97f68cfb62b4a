// Stand-in for the cocos2d-android engine: a plain text builder.
package org.cocos2d.utils.javolution;

public class TextBuilder {
    private final StringBuilder text = new StringBuilder();

    public TextBuilder() {}

    public TextBuilder(String s) { text.append(s); }

    public TextBuilder append(String s) {
        text.append(s);
        return this;
    }

    public TextBuilder append(int i) {
        text.append(i);
        return this;
    }

    @Override public String toString() { return text.toString(); }
}
