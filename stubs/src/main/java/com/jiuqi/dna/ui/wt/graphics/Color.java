// Stand-in of the DNA widget toolkit's colour: it only holds its value.
package com.jiuqi.dna.ui.wt.graphics;

public class Color {

	public static final Color COLOR_BLACK = new Color("black");
	public static final Color COLOR_BLUE = new Color("blue");
	public static final Color COLOR_RED = new Color("red");
	public static final Color COLOR_LIGHTYELLO = new Color("lightyellow");

	private final String name;

	public Color(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
