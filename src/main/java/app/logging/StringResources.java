package app.logging;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves string resources through a shared context, expanding @string/<resource id> references on demand.
 */
public class StringResources {

	public static final Pattern stringRefPattern = Pattern.compile("@string/(\\w+)");

	public static volatile StringResources instance;
	public volatile Context context;

	public StringResources(){
		new HashMap<>();
		context = null;
	}

	/**
	 * Double-checked lazy init; the volatile field keeps a half-built instance from being seen by
	 * other threads.
	 */
	public static StringResources getInstance() {
		if (instance == null) {
			synchronized (StringResources.class) {
				if (instance == null){
					instance = new StringResources();
				}
			}
		}
		return instance;
	}

	/**
	 * Resolves a string resource.
	 * @param res resourceID
	 * @return String from R.res from resID. Resource IDs can reference other resource ids using @string/<resource id>
	 */
	public String getString(final int res) {
		return resolveStringReferences(res);
	}

	public <T> String getFormattedString(final int res, T t) {
		return String.format(resolveStringReferences(res), t);
	}

	/**
	 * Resources can contain @string/<resource id> references alongside their actual content. These are replaced by the referenced strings.
	 * @param res string resource id
	 * @return String from Android Resources, with all possible values from res filled in
	 */
	public String resolveStringReferences(final Integer res) {
		// Context must be set before any lookup, or this throws NullPointerException.
		String resource = context.getResources().getString(res);

		Matcher stringRefMatcher = stringRefPattern.matcher(resource);
		// Only references in the top-level string are expanded; references inside a substituted
		// value are not scanned again.
		while (stringRefMatcher.find()) {
			try {
				String stringResName = stringRefMatcher.group(1);
				Resources resources = context.getResources();
				// getIdentifier returns 0 for an unknown name, so getString then throws and the
				// reference stays as written.
				int stringResId = resources.getIdentifier(stringResName, "string", context.getPackageName());
				String stringVal = resources.getString(stringResId);
				// quoteReplacement keeps '$' and '\' in the value literal; the matched text is
				// used as a regex, which works because "@string/\w+" has no metacharacters.
				resource = resource.replaceAll(stringRefMatcher.group(), Matcher.quoteReplacement(stringVal));
			}catch(final SecurityException | IllegalArgumentException | Resources.NotFoundException e){
				// Leave this reference unresolved
			}
		}
		return resource;
	}

}
