/*
 * Presents a ScrollView as an EdgeAwareView, reporting that it is at the top or bottom when it can
 * no longer scroll vertically in that direction.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;

public class ScrollViewWrapper implements EdgeAwareView{

	public final ScrollView scrollView;

	public ScrollViewWrapper(final ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public View getView() {
		return scrollView;
	}

	@Override
	public boolean isInAbsoluteEnd() {
		// Direction 1 means downward; this is also true when the content is too short to scroll.
		return !scrollView.canScrollVertically(1);
	}

	@Override
	public boolean isInAbsoluteStart() {
		return !scrollView.canScrollVertically(-1);
	}
}
