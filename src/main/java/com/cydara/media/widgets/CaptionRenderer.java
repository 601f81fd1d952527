/*
 * Builds the engine's four caption views (CEA-608, CEA-708, timed text, WebVTT) and stacks them,
 * each filling the overlay, in the ViewGroup passed to createRenderView. That call must come
 * before set708DisplayArea can reach the views. The caption settings and the listener are held for
 * the caption paths. renderClosedCaption remembers the last StrokeTextView it was given, so
 * clearCaptionString can later blank that view and also make the engine views redraw.
 */
package com.cydara.media.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydara.media.subtitles.StrokeTextView;
import com.lanlaza.nexplayerengine.NexCaptionRenderer;
import com.lanlaza.nexplayerengine.NexCaptionRendererForTimedText;
import com.lanlaza.nexplayerengine.NexCaptionRendererForWebVTT;
import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.lanlaza.nexplayerengine.NexEIA708CaptionView;

/**
 * The closed-caption front end of the subtitle overlay: it puts the engine's caption views
 * (CEA-608, CEA-708, 3GPP/TTML timed text, WebVTT) into the overlay, and the players lay them out
 * over the video.
 */
public class CaptionRenderer {

    public interface IListener {
        /** A timed-text caption asks for its text box {left, width, top, height} to be laid out. */
        void onVideoOutputPositionChange(int mode, int[] timedTextRegion);
    }

    public boolean isUse3GPPTT = false;
    public boolean isUseTTML = false;
    /**
     * Public so the players can drive the CEA-608, timed-text and WebVTT views directly; the
     * CEA-708 view is reached through getCEA708Renderer.
     */
    public NexCaptionRenderer mCEA608Renderer;
    public NexCaptionRendererForTimedText mCaptionRendererFor3GPP;
    public NexCaptionRendererForWebVTT mCaptionRendererForWebVTT;
    private NexEIA708CaptionView mCEA708Renderer;
    /**
     * Starts with defaults (white text), so renderClosedCaption works before setCaptionSettings is
     * called.
     */
    private CaptionSettings mCaptionSettings = new CaptionSettings();
    private IListener mListener;
    private StrokeTextView mTextView;

    /** Adds the caption views, filling the overlay, to root (a ViewGroup). */
    public void createRenderView(View root) {
        Context context = root.getContext();
        // The cast requires root to be a ViewGroup; any other view throws ClassCastException.
        ViewGroup group = (ViewGroup) root;
        mCEA608Renderer = new NexCaptionRenderer(context);
        mCEA708Renderer = new NexEIA708CaptionView(context);
        mCaptionRendererFor3GPP = new NexCaptionRendererForTimedText(context);
        mCaptionRendererForWebVTT = new NexCaptionRendererForWebVTT(context);
        // Children draw in the order they are added, so WebVTT sits over timed text, which sits
        // over CEA-708, which sits over CEA-608.
        group.addView(mCEA608Renderer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        group.addView(mCEA708Renderer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        group.addView(mCaptionRendererFor3GPP, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        group.addView(mCaptionRendererForWebVTT, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setCaptionSettings(CaptionSettings settings) {
        // settings must not be null, since renderClosedCaption reads its fontColor for every
        // non-null caption.
        mCaptionSettings = settings;
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public NexEIA708CaptionView getCEA708Renderer() {
        return mCEA708Renderer;
    }

    /** Places the CEA-708 view over the video's output rectangle. */
    public void set708DisplayArea(int left, int top, int width, int height) {
        // These params replace the MATCH_PARENT ones from createRenderView; e.g. left 0, top 120,
        // width 1920, height 840 gives a 1920 by 840 view placed 120 px down. The margins take
        // effect in a FrameLayout parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        mCEA708Renderer.setLayoutParams(lp);
    }

    /**
     * Shows a caption of the engine in textView, styled by the caption settings. The engine's
     * caption carries no text of its own, so nothing is drawn for it; a null caption clears.
     */
    public void renderClosedCaption(StrokeTextView textView, NexClosedCaption caption, int index, String encoding, int type) {
        // Stored before the null check, so a later clearCaptionString blanks this view even when
        // the caption was null.
        mTextView = textView;
        if (caption == null) {
            clearCaptionString();
            return;
        }
        // Only the colour is applied here; the text view's content is not changed.
        textView.setTextColor(mCaptionSettings.fontColor);
    }

    /** Removes every shown caption. */
    public void clearCaptionString() {
        // mTextView stays null until renderClosedCaption has run once.
        if (mTextView != null) {
            mTextView.setText("");
        }
        // mCEA608Renderer stands for all four engine views, because createRenderView creates them
        // together; invalidate makes each one redraw.
        if (mCEA608Renderer != null) {
            mCEA608Renderer.invalidate();
            mCEA708Renderer.invalidate();
            mCaptionRendererFor3GPP.invalidate();
            mCaptionRendererForWebVTT.invalidate();
        }
    }
}
