/*
 * A single-method callback interface that is handed a SwipeMenu through create.
 */
package com.dratenix.customview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
