/*
 * Three page states, none, first and second, declared in that order.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

enum PageState
{

    none,

    first,

    second;
}
