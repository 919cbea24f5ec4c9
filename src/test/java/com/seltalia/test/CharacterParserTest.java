package com.seltalia.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The contact list groups friends under the upper-cased first letter of getSelling.
 */
public class CharacterParserTest {

    @Test
    public void chineseNamesGetTheirPinyinInitial() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("zhangsan", parser.getSelling("张三"));
        assertEquals("L", parser.getSelling("吕布").substring(0, 1).toUpperCase());
        // Non-Chinese characters stay, so a leading digit lands in the "#" group.
        assertEquals("3hao", parser.getSelling("3号"));
    }
}
