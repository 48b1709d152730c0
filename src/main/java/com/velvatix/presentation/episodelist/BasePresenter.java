/*
 * Empty abstract base that the presenters here extend; adds nothing.
 */
package com.velvatix.presentation.episodelist;

public abstract class BasePresenter {
}
