package com.cs.bd.luckydog.core.activity.base;

import flow.frame.activity.Fun;

/**
 * Base of the view funs: sets the content view and binds the views of a screen.
 */
public class SimpleView extends Fun {
}
