/*
 * Orders RelationShipEntity objects by the string that CharacterParser.getSelling returns for each
 * friend name, compared without regard to case.
 */
package com.seltalia.test;

import com.seltalia.entity.RelationShipEntity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<RelationShipEntity> {

    @Override
    public int compare(RelationShipEntity o1, RelationShipEntity o2) {
        String py1 = CharacterParser.getInstance().getSelling(o1.getFriend_name());
        String py2 = CharacterParser.getInstance().getSelling(o2.getFriend_name());

        // Names whose converted strings differ only in case compare as equal and return 0.
        if (py1.compareToIgnoreCase(py2) < 0) {
            return -1;
        } else if (py1.compareToIgnoreCase(py2) > 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
