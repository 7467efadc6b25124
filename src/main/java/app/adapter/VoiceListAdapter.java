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
     * Called with the row index and a fresh text-voice pair; it may be null, and then speak clicks
     * do nothing.
     */
    public Function2<? super Integer, ? super VoiceTextPair, kotlin.Unit> speakClickListener;
    public final Typeface regularTypeface = Typeface.create("sans-serif", 0);
    /**
     * -1 means no row is selected; nothing in this class changes it.
     */
    public Integer selectedIndex = -1;

    public static final class VoiceItem extends SelectableItem {
        public CharSequence text;
        public app.tts.VoiceItem voice;

        public VoiceItem(CharSequence charSequence, app.tts.VoiceItem voice) {
            super(false);
            Intrinsics.checkNotNullParameter(charSequence, "mText");
            Intrinsics.checkNotNullParameter(voice, "mVoice");
            this.text = charSequence;
            this.voice = voice;
        }
    }

    public static final class VoiceItemHolder implements ItemHolder {
        public ImageView markedView;
        public ImageView sayView;
        public TextView textView;
        public View view;

        @Override // app.adapter.ItemHolder
        public void bindView(View view2, int i) {
            Intrinsics.checkNotNullParameter(view2, "view");
            Intrinsics.checkNotNullParameter(view2, "<set-?>");
            this.view = view2;
            // Unlike the string holder this looks up from the parameter, which is the same view
            // just stored.
            View findViewById = view2.findViewById(R.id.textview_string);
            Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.textview_string)");
            this.textView = (TextView) findViewById;
            View findViewById2 = view2.findViewById(R.id.imageview_marked);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.imageview_marked)");
            this.markedView = (ImageView) findViewById2;
            View findViewById3 = view2.findViewById(R.id.imageview_say);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.imageview_say)");
            this.sayView = (ImageView) findViewById3;
        }

        @Override // app.adapter.ItemHolder
        public View getView() {
            View view2 = this.view;
            if (view2 != null) {
                return view2;
            }
            Intrinsics.throwUninitializedPropertyAccessException("view");
            throw null;
        }

        public final TextView getTextView() {
            TextView textView2 = this.textView;
            if (textView2 != null) {
                return textView2;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mTextView");
            throw null;
        }
    }

    /**
     * Value pair of text and voice; equals and hashCode both use the two fields, so equal pairs
     * hash alike.
     */
    public static final class VoiceTextPair {
        public final CharSequence text;
        public final app.tts.VoiceItem voice;

        public VoiceTextPair(CharSequence charSequence, app.tts.VoiceItem voice) {
            Intrinsics.checkNotNullParameter(charSequence, "text");
            Intrinsics.checkNotNullParameter(voice, "voice");
            this.text = charSequence;
            this.voice = voice;
        }

        @Override // java.lang.Object
        public String toString() {
            // toString prints the name ItemPair, not the class name.
            StringBuilder builder = new StringBuilder("ItemPair(text=");
            builder.append(this.text);
            builder.append(", voice=");
            builder.append(this.voice);
            builder.append(")");
            return builder.toString();
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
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
            CharSequence charSequence = this.text;
            int i = 0;
            // Standard 31 based mix: hash of text times 31 plus hash of voice, with a null field
            // counting as 0.
            int hashCode = (charSequence != null ? charSequence.hashCode() : 0) * 31;
            app.tts.VoiceItem voice = this.voice;
            if (voice != null) {
                i = voice.hashCode();
            }
            return hashCode + i;
        }
    }

    /**
     * Each pair becomes one VoiceItem in list order, so item index matches list index.
     */
    public VoiceListAdapter(Context context, List<VoiceTextPair> list) {
        super(context, VoiceItemHolder.class.getName(), R.layout.item_voice_list);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "items");
        String name = VoiceItemHolder.class.getName();
        Intrinsics.checkNotNullExpressionValue(name, "ViewHolder::class.java.name");
        Iterator<VoiceTextPair> it = list.iterator();
        while (it.hasNext()) {
            VoiceTextPair next = it.next();
            CharSequence charSequence = next.text;
            app.tts.VoiceItem voice = next.voice;
            Intrinsics.checkNotNullParameter(charSequence, "text");
            Intrinsics.checkNotNullParameter(voice, "voice");
            VoiceItem voiceItem2 = new VoiceItem(charSequence, voice);
            Intrinsics.checkNotNullParameter(voiceItem2, "item");
            this.items.size();
            this.items.add(voiceItem2);
        }
    }

    @Override // app.adapter.HolderListAdapter
    public void bindView(int i, ItemHolder itemHolder) {
        Intrinsics.checkNotNullParameter(itemHolder, "item");
        VoiceItemHolder voiceItemHolder = (VoiceItemHolder) itemHolder;
        VoiceItem item = getItem(i);
        // A null item from getItem is skipped and the row keeps its old content and click
        // listener.
        if (item != null) {
            Integer num = this.selectedIndex;
            boolean selected = num != null && i == num.intValue();
            voiceItemHolder.getTextView().setText(item.text);
            voiceItemHolder.getTextView().setTypeface(selected ? this.regularTypeface : this.lightTypeface);
            TextView textView = voiceItemHolder.getTextView();
            AppUtils appUtils = AppUtils.INSTANCE;
            Context context = itemHolder.getView().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "item.view.context");
            textView.setTextColor(AppUtils.getColor(context, selected ? R.color.colorPrimary : R.color.colorText));
            ImageView imageView = voiceItemHolder.markedView;
            if (imageView != null) {
                // Unselected rows use INVISIBLE (4), not GONE, so the mark keeps its space and the
                // rows stay aligned.
                imageView.setVisibility(selected ? 0 : 4);
                ImageView imageView2 = voiceItemHolder.sayView;
                if (imageView2 != null) {
                    // A new listener is set on each bind, replacing the one from the row's
                    // previous item when views are reused.
                    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View view) {
                            Function2<? super Integer, ? super VoiceListAdapter.VoiceTextPair, kotlin.Unit> listener = VoiceListAdapter.this.speakClickListener;
                            if (listener != null) {
                                // The index and item captured at bind time are reported, not the
                                // row's current position.
                                listener.invoke(Integer.valueOf(i), new VoiceListAdapter.VoiceTextPair(item.text, item.voice));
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
