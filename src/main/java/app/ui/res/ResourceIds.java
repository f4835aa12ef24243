/*
 * Holds static values only and has no behaviour. attrIdsShort has two ids and attrIdsLong seven,
 * so indexOne equals the last index of the short array and offsetSix the last index of the long
 * one.
 */
package app.ui.res;

/**
 * Attribute id arrays and the indexes of their entries.
 */
public final class ResourceIds {

	public static final int indexZero = 0x00;
	public static final int indexOne = 0x01;

	public static final int offsetZero = 0;
	public static final int offsetOne = 1;
	public static final int offsetTwo = 2;
	public static final int offsetThree = 3;
	public static final int offsetFour = 4;
	public static final int offsetFive = 5;
	public static final int offsetSix = 6;

	public static final int[] attrIdsShort = {
			2130969200,
			2130969656,
	};

	public static final int[] attrIdsLong = {
			16842931,
			2130969223,
			2130969224,
			2130969225,
			2130969274,
			2130969284,
			2130969285,
	};

	/**
	 * Private constructor keeps the class from being instantiated.
	 */
	private ResourceIds() {}
}
