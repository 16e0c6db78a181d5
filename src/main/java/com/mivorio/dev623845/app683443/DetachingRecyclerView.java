/*
 * A RecyclerView that drops its adapter once it leaves the window: after the normal detach it
 * swaps in a null adapter, and passing true removes and recycles the existing item views.
 */
package com.mivorio.dev623845.app683443;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

	public DetachingRecyclerView(Context context)
	{
        super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attributeset)
	{
        super(context, attributeset);
	}

	public DetachingRecyclerView(Context context, AttributeSet attributeset, int defStyle)
	{
        super(context, attributeset, defStyle);
	}

	protected void onDetachedFromWindow()
	{
        super.onDetachedFromWindow();
        swapAdapter(null, true);
	}
}
