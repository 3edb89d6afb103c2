// Stand-in for the Ximalaya open SDK (not served by any registry): the categories.
package com.ximalaya.ting.android.opensdk.model.category;

import java.util.List;

public class CategoryList {
	private final List<Category> categories;

	public CategoryList(List<Category> categories) {
		this.categories = categories;
	}

	public List<Category> getCategories() {
		return categories;
	}
}
