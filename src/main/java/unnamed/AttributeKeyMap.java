/*
 * Builds one fixed integer-to-integer lookup table, filled in a static initializer the first time
 * the class is loaded and read through the public keyToId field. The class is abstract and has no
 * other members, so it only holds the table. Its 51 entries pair key 0 and each key from 39
 * through 88 with a distinct value from 1 through 51, so the mapping is one-to-one in both
 * directions.
 */
package unnamed;

import android.util.SparseIntArray;

public abstract class AttributeKeyMap {
    /**
     * No stored value is 0, so when SparseIntArray.get(key) returns its default of 0, the key is
     * absent. The array is public and mutable, so any code can change entries after loading.
     */
    public static final SparseIntArray keyToId = new SparseIntArray();

    static {
        // Keys are appended out of ascending order, for example 72 after 73. SparseIntArray.append
        // falls back to a sorted insert in that case, so lookups still work and only the fill is
        // slower.
        AttributeKeyMap.keyToId.append(63, 8);
        AttributeKeyMap.keyToId.append(64, 9);
        AttributeKeyMap.keyToId.append(66, 10);
        AttributeKeyMap.keyToId.append(67, 11);
        AttributeKeyMap.keyToId.append(73, 12);
        AttributeKeyMap.keyToId.append(72, 13);
        AttributeKeyMap.keyToId.append(45, 14);
        AttributeKeyMap.keyToId.append(44, 15);
        AttributeKeyMap.keyToId.append(42, 16);
        AttributeKeyMap.keyToId.append(46, 2);
        AttributeKeyMap.keyToId.append(48, 3);
        AttributeKeyMap.keyToId.append(47, 4);
        AttributeKeyMap.keyToId.append(81, 49);
        AttributeKeyMap.keyToId.append(82, 50);
        AttributeKeyMap.keyToId.append(52, 5);
        AttributeKeyMap.keyToId.append(53, 6);
        AttributeKeyMap.keyToId.append(54, 7);
        AttributeKeyMap.keyToId.append(0, 1);
        AttributeKeyMap.keyToId.append(68, 17);
        AttributeKeyMap.keyToId.append(69, 18);
        AttributeKeyMap.keyToId.append(51, 19);
        AttributeKeyMap.keyToId.append(50, 20);
        AttributeKeyMap.keyToId.append(85, 21);
        AttributeKeyMap.keyToId.append(88, 22);
        AttributeKeyMap.keyToId.append(86, 23);
        AttributeKeyMap.keyToId.append(83, 24);
        AttributeKeyMap.keyToId.append(87, 25);
        AttributeKeyMap.keyToId.append(84, 26);
        AttributeKeyMap.keyToId.append(59, 29);
        AttributeKeyMap.keyToId.append(74, 30);
        AttributeKeyMap.keyToId.append(49, 44);
        AttributeKeyMap.keyToId.append(61, 45);
        AttributeKeyMap.keyToId.append(76, 46);
        AttributeKeyMap.keyToId.append(60, 47);
        AttributeKeyMap.keyToId.append(75, 48);
        AttributeKeyMap.keyToId.append(40, 27);
        AttributeKeyMap.keyToId.append(39, 28);
        AttributeKeyMap.keyToId.append(77, 31);
        AttributeKeyMap.keyToId.append(55, 32);
        AttributeKeyMap.keyToId.append(79, 33);
        AttributeKeyMap.keyToId.append(78, 34);
        AttributeKeyMap.keyToId.append(80, 35);
        AttributeKeyMap.keyToId.append(57, 36);
        AttributeKeyMap.keyToId.append(56, 37);
        AttributeKeyMap.keyToId.append(58, 38);
        AttributeKeyMap.keyToId.append(62, 39);
        AttributeKeyMap.keyToId.append(71, 40);
        AttributeKeyMap.keyToId.append(65, 41);
        AttributeKeyMap.keyToId.append(43, 42);
        AttributeKeyMap.keyToId.append(41, 43);
        AttributeKeyMap.keyToId.append(70, 51);
    }
}
