package com.evtalin.views.pullrefresh;

/**
 * Contract for a pull-to-refresh header or footer: it reports its content size, reacts to drag
 * progress and keeps a State.
 */
public interface ILoadingLayout
{

	/**
	 * regin公用方法
	 */

	public abstract int getContentSize();

	/**
	 * 拖动开始
	 *
	 * @param scaleOfLayout
	 */
	public abstract void onPull(float scaleOfLayout);

	/**
	 * 设置状态
	 *
	 * @param state
	 */
	public abstract void setState(State state);

	/**
	 * 获取状态
	 */
	public abstract State getState();

	public enum State {
		/** Initial state */
		NONE,
		/** State when reset */
		RESET,
		/** When the UI is in a state which means that user is pulling to refresh by dragging
         * down. */
		PULL_TO_REFRESH,
		/** When the UI is in a state which means that the user has pulled beyond the size of the
         * Header, and releasing the touch now would initiate a refresh. */
		RELEASE_TO_REFRESH,
		/** When the UI is currently refreshing, caused by a pull gesture */
		REFRESHING,
		/**
		 * Deprecated and undocumented, unlike the other states.
		 */
		@Deprecated
		LOADING,
		/** When there is no more data to load */
		NO_MORE_DATA
	}
}
