/*
 * Holds three fixed word lists of ten entries each (sizes, colours and nouns) that
 * DFactory.getProduct combines into product names. The lists are public mutable ArrayLists filled
 * once in static initialisers, so code that adds to or removes from them changes every later
 * product name.
 */
package com.jaldelor.TrainingStructure.Data;

import java.util.ArrayList;
import java.util.List;

public class Products {
	
	/* Products initial values */
	public static final List<String> PRODUCT_SIZE = new ArrayList<String>();
	static {
		PRODUCT_SIZE.add("Small");
		PRODUCT_SIZE.add("Medium");
		PRODUCT_SIZE.add("Large");
		PRODUCT_SIZE.add("Extra Large");
		PRODUCT_SIZE.add("4mm");
		PRODUCT_SIZE.add("10mm");
		PRODUCT_SIZE.add("5cm");
		// The escaped quote makes these entries read as inch sizes such as 16".
		PRODUCT_SIZE.add("16\"");
		PRODUCT_SIZE.add("27\"");
		PRODUCT_SIZE.add("30\"");
	}
	public static final List<String> PRODUCT_COLOR = new ArrayList<String>();
	static {
		PRODUCT_COLOR.add("Red");
		PRODUCT_COLOR.add("Blue");
		PRODUCT_COLOR.add("Transparent");
		PRODUCT_COLOR.add("White");
		PRODUCT_COLOR.add("Black");
		PRODUCT_COLOR.add("Grey");
		PRODUCT_COLOR.add("Steel");
		PRODUCT_COLOR.add("Wood");
		PRODUCT_COLOR.add("Brushed Nickel");
		PRODUCT_COLOR.add("Aluminum");
	}
	public static final List<String> PRODUCT_NOUN = new ArrayList<String>();
	static {
		PRODUCT_NOUN.add("Widget");
		PRODUCT_NOUN.add("Sprocket");
		PRODUCT_NOUN.add("Wedge");
		PRODUCT_NOUN.add("Cog");
		PRODUCT_NOUN.add("Axle");
		PRODUCT_NOUN.add("Frame");
		PRODUCT_NOUN.add("Assembly");
		PRODUCT_NOUN.add("Post");
		PRODUCT_NOUN.add("Kit");
		PRODUCT_NOUN.add("Wheel");
	}
	
}
