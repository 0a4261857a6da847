/*
 * Tap callbacks for a lesson page; only clickWrite and clickOption carry an argument.
 */
package cn.quavotia.listener;

/**
 * Taps on the parts of a lesson page.
 */
public interface PagerContentListener {
    void clickSpell();

    void clickWord();

    void clickEffect();

    void clickWrite(String name);

    void clickOption(int index);
}
