/*
 * List adapter of voices in which each row shows a label, a selection mark and a speak icon. The
 * constructor turns every VoiceTextPair into a VoiceItem appended to the inherited item list in
 * order. bindView then styles a row by comparing its position with selectedIndex and wires its
 * speak icon. Clicking that icon builds a fresh VoiceTextPair from the row's item and passes it,
 * with the row position, to speakClickListener. VoiceTextPair also serves as a value type, with
 * equality and hashing based on text and voice.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syladex.dorbeno.dual.eng_ger.R;

import app.logging.AppUtils;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * List adapter of voices with one selectable row and a speak icon per row that reports its item to
 * speakClickListener.
 */
public final class VoiceListAdapter extends HolderListAdapter<VoiceListAdapter.VoiceItem, VoiceListAdapter.VoiceItemHolder> {
    public final Typeface lightTypeface = Typeface.create("sans-serif-light", 0);
    /**
     * Read when the speak icon is clicked, not when the row is bound, so it can be set or replaced
     * at any time. While it is null, clicks on the icon do nothing.
     */
    public Function2<? super Integer, ? super VoiceTextPair, kotlin.Unit> speakClickListener;
    public final Typeface regularTypeface = Typeface.create("sans-serif", 0);
    /**
     * -1 matches no position, so no row is marked until selectedIndex is changed.
     */
    public Integer selectedIndex = -1;

    public static final class VoiceItem extends SelectableItem {
        public CharSequence text;
        /**
         * The voice is kept alongside its label so a speak click can report both.
         */
        public app.tts.VoiceItem voice;

        public VoiceItem(CharSequence text, app.tts.VoiceItem voice) {
            super(false);
            Intrinsics.checkNotNullParameter(text, "mText");
            Intrinsics.checkNotNullParameter(voice, "mVoice");
            this.text = text;
            this.voice = voice;
        }
    }

    public static final class VoiceItemHolder implements ItemHolder {
        public ImageView markedView;
        public ImageView sayView;
        public TextView textView;
        public View view;

        @Override // app.adapter.ItemHolder
        public void bindView(View view, int position) {
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(view, "<set-?>");
            // All three ids must exist in the row layout, since a missing child fails its not-null
            // check.
            this.view = view;
            View textChild = view.findViewById(R.id.textview_string);
            Intrinsics.checkNotNullExpressionValue(textChild, "view.findViewById(R.id.textview_string)");
            this.textView = (TextView) textChild;
            View markedChild = view.findViewById(R.id.imageview_marked);
            Intrinsics.checkNotNullExpressionValue(markedChild, "view.findViewById(R.id.imageview_marked)");
            this.markedView = (ImageView) markedChild;
            View sayChild = view.findViewById(R.id.imageview_say);
            Intrinsics.checkNotNullExpressionValue(sayChild, "view.findViewById(R.id.imageview_say)");
            this.sayView = (ImageView) sayChild;
        }

        @Override // app.adapter.ItemHolder
        public View getView() {
            // Throws until bindView has stored a view.
            View view = this.view;
            if (view != null) {
                return view;
            }
            Intrinsics.throwUninitializedPropertyAccessException("view");
            throw null;
        }

        public final TextView getTextView() {
            TextView textView = this.textView;
            if (textView != null) {
                return textView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mTextView");
            throw null;
        }
    }

    public static final class VoiceTextPair {
        public final CharSequence text;
        public final app.tts.VoiceItem voice;

        public VoiceTextPair(CharSequence text, app.tts.VoiceItem voice) {
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(voice, "voice");
            this.text = text;
            this.voice = voice;
        }

        @Override // java.lang.Object
        public String toString() {
            // Produces text such as ItemPair(text=Hello, voice=...), where the voice part is the
            // voice's own toString.
            StringBuilder builder = new StringBuilder("ItemPair(text=");
            builder.append(this.text);
            builder.append(", voice=");
            builder.append(this.voice);
            builder.append(")");
            return builder.toString();
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            // Two pairs are equal when they are the same object, or when both their text and their
            // voice are equal, with null comparing equal to null.
            if (this != obj) {
                if (obj instanceof VoiceTextPair) {
                    VoiceTextPair voiceTextPair = (VoiceTextPair) obj;
                    if (Intrinsics.areEqual(this.text, voiceTextPair.text) && Intrinsics.areEqual(this.voice, voiceTextPair.voice)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override // java.lang.Object
        public int hashCode() {
            CharSequence text = this.text;
            int voiceHash = 0;
            // Computed as 31 times the text hash plus the voice hash, with a null field adding 0.
            // For example, text hash 2 and voice hash 5 give 67.
            int hashCode = (text != null ? text.hashCode() : 0) * 31;
            app.tts.VoiceItem voice = this.voice;
            if (voice != null) {
                voiceHash = voice.hashCode();
            }
            return hashCode + voiceHash;
        }
    }

    public VoiceListAdapter(Context context, List<VoiceTextPair> list) {
        super(context, VoiceItemHolder.class.getName(), R.layout.item_voice_list);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "items");
        String name = VoiceItemHolder.class.getName();
        Intrinsics.checkNotNullExpressionValue(name, "ViewHolder::class.java.name");
        // Items are appended in the order of the given list. A pair with a null text or voice
        // throws, and earlier pairs stay added.
        Iterator<VoiceTextPair> it = list.iterator();
        while (it.hasNext()) {
            VoiceTextPair next = it.next();
            CharSequence text = next.text;
            app.tts.VoiceItem voice = next.voice;
            Intrinsics.checkNotNullParameter(text, "text");
            Intrinsics.checkNotNullParameter(voice, "voice");
            VoiceItem voiceItem = new VoiceItem(text, voice);
            Intrinsics.checkNotNullParameter(voiceItem, "item");
            this.items.size();
            this.items.add(voiceItem);
        }
    }

    @Override // app.adapter.HolderListAdapter
    public void bindView(int position, ItemHolder itemHolder) {
        Intrinsics.checkNotNullParameter(itemHolder, "item");
        VoiceItemHolder voiceItemHolder = (VoiceItemHolder) itemHolder;
        // A null item leaves the row untouched, including its speak icon listener.
        VoiceItem item = getItem(position);
        if (item != null) {
            Integer selectedIndex = this.selectedIndex;
            // With selectedIndex 1, only the row at position 1 gets the regular font, the primary
            // color and a visible mark.
            boolean selected = selectedIndex != null && position == selectedIndex.intValue();
            voiceItemHolder.getTextView().setText(item.text);
            voiceItemHolder.getTextView().setTypeface(selected ? this.regularTypeface : this.lightTypeface);
            TextView textView = voiceItemHolder.getTextView();
            AppUtils appUtils = AppUtils.INSTANCE;
            Context context = itemHolder.getView().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "item.view.context");
            textView.setTextColor(AppUtils.getColor(context, selected ? R.color.colorPrimary : R.color.colorText));
            ImageView markedView = voiceItemHolder.markedView;
            if (markedView != null) {
                // 4 is View.INVISIBLE, so an unselected row hides the mark but keeps its space,
                // unlike the string list rows, which use View.GONE.
                markedView.setVisibility(selected ? 0 : 4);
                ImageView sayView = voiceItemHolder.sayView;
                if (sayView != null) {
                    // A new listener is set on every bind and replaces any earlier one, so the
                    // icon reports the position and item of its latest binding.
                    sayView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View view) {
                            Function2<? super Integer, ? super VoiceListAdapter.VoiceTextPair, kotlin.Unit> listener = VoiceListAdapter.this.speakClickListener;
                            if (listener != null) {
                                // Each click builds a new pair from the item's current text and
                                // voice, so the listener gets an object separate from the
                                // constructor's input.
                                listener.invoke(Integer.valueOf(position), new VoiceListAdapter.VoiceTextPair(item.text, item.voice));
                            }
                        }
                    });
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mImageViewSay");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mImageViewMarked");
                throw null;
            }
        }
    }
}
