/*
 * Abstract article detail view whose subclasses must render a given Poi through bind.
 */
package com.mob.bbssdk.gui.article.detail.base;

import com.mob.bbssdk.gui.pages.ArticleDetailBaseView;
import com.mob.bbssdk.model.Poi;

public abstract class ArticleDetailBase extends ArticleDetailBaseView {

	public abstract void bind(Poi poi);

}
