/*
 * Final activity that takes all of its behavior unchanged from SearchActivity.
 */
package com.oblario.search.activity;

import com.oblario.search.component.search.SearchActivity;

public final class Search extends SearchActivity
{
}
