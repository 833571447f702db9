/*
 * Collects what is needed to open another screen in a Builder: the target, extras, flags, data and
 * type, whether to close the caller, and transition animations. The Builder stores extras, flags
 * and data/type apart from its Intent and applies them only in build(), so they can be set before
 * or after the target is chosen. build() hands the configured Intent and the context to a
 * launcher, and its start() performs the launch. buildForResult() also sets a request code, which
 * switches start() from a plain launch to one that expects a result.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 启动器
 */
public class ActivityLauncher {
	/**
	 * Integer.MAX_VALUE means no result is wanted. Any other value, set through buildForResult,
	 * makes start() call startActivityForResult.
	 */
	int requestCode = Integer.MAX_VALUE;
	Context context;
	Intent intent;
	boolean finishCurrent;
	int enterAnim, exitAnim;

	ActivityLauncher() {
	}

	ActivityLauncher(Intent intent) {
		this.intent = intent;
	}

	/**
	 * The steps run in a fixed order: launch, then finish the caller if asked, then override the
	 * transition, which the platform applies to the launch or finish just issued. When a request
	 * code is set, finishing is requested or an animation id is non-zero, context must be an
	 * Activity, or the cast throws ClassCastException.
	 */
	public void start() {
		// A launcher from the Builder always has an Intent, so this only guards one made with the
		// no-argument constructor.
		if (intent == null) return;
		if(requestCode == Integer.MAX_VALUE) {
			context.startActivity(intent);
		} else {
			((Activity) context).startActivityForResult(intent, requestCode);
		}
		if(finishCurrent) {
			((Activity) context).finish();
		}
		if(enterAnim != 0 || exitAnim != 0) {
			((Activity) context).overridePendingTransition(enterAnim, exitAnim);
		}
	}

	/**
	 * Intent构建器
	 */
	public static class Builder {
		/**
		 * Stays null until setIntent, setTargetClass or one of the setAction methods runs. Each of
		 * these replaces the whole earlier Intent, including its action, component and data.
		 */
		Intent intent;

		private Context context;
		private String type;
		private Uri data;

		private Bundle extras;

		/**
		 * Intent的flags
		 */
		private int flags;

		private boolean finishAfter;

		/**
		 * Selects the normalizing setters in build(). The Normalized methods set it and nothing
		 * clears it, so a later setData or setDataAndType is still normalized.
		 */
		private boolean normalize;

		private int enterAnim, exitAnim;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder putCharSequenceArray(String key, CharSequence[] value) {
			if(extras == null) extras = new Bundle();
			extras.putCharSequenceArray(key, value);
			return this;
		}

		public Builder putStringArray(String key, String[] value) {
			if (extras == null) extras = new Bundle();
			extras.putStringArray(key, value);
			return this;
		}

		public Builder putShortArray(String key, short[] value) {
			if (extras == null) extras = new Bundle();
			extras.putShortArray(key, value);
			return this;
		}

		public Builder putBooleanArray(String key, boolean[] value) {
			if (extras == null) extras = new Bundle();
			extras.putBooleanArray(key, value);
			return this;
		}

		/**
		 * Copies every extra of src into this builder, and same-named keys added earlier are
		 * overwritten. A src without extras changes nothing.
		 */
		public Builder putIntentExtras(Intent src) {
			if(src.getExtras() != null) {
				if (extras == null) extras = new Bundle(src.getExtras());
				else extras.putAll(src.getExtras());
			}
			return this;
		}

		public Builder putAllExtras(Bundle src) {
			if(src == null) return this;
			if (extras == null) extras = new Bundle();
			extras.putAll(src);
			return this;
		}

		public Builder putIntegerArrayList(String key, ArrayList<Integer> value) {
			if (extras == null) extras = new Bundle();
			extras.putIntegerArrayList(key, value);
			return this;
		}

		public Builder putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
			if (extras == null) extras = new Bundle();
			extras.putParcelableArrayList(key, value);
			return this;
		}

		public Builder putStringArrayList(String key, ArrayList<String> value) {
			if (extras == null) extras = new Bundle();
			extras.putStringArrayList(key, value);
			return this;
		}

		/**
		 * Only stores values. With a null or empty type, build() takes the setDataAndNormalize
		 * branch.
		 */
		public Builder setNormalizedData(Uri data) {
			this.data = data;
			this.normalize = true;
			return this;
		}

		public Builder setDataAndType(Uri data, String type) {
			this.data = data;
			this.type = type;
			return this;
		}

		public Builder setDataAndTypeNormalized(Uri data, String type) {
			this.data = data;
			this.type = type;
			this.normalize = true;
			return this;
		}

		public Builder setTypeNormalized(String type) {
			this.type = type;
			this.normalize = true;
			return this;
		}

		/**
		 * Animation resource ids that start() passes to overridePendingTransition; 0, 0 keeps the
		 * default transition.
		 */
		public Builder setTransition(int enter_anim, int exit_anim) {
			this.enterAnim = enter_anim;
			this.exitAnim = exit_anim;
			return this;
		}

		/**
		 * 构建Intent并与相关配置一起封装为ActivityLauncher
		 *
		 * @return 未设置Intent时返回null
		 */
		public ActivityLauncher build() {
			if(intent == null) return null;
			// Extras are merged into any extras the Intent already carries, and flags are ORed
			// onto its existing flags.
			if (extras != null)
				intent.putExtras(extras);

			if (flags != 0)
				intent.addFlags(flags);

			// There are four cases. When data and type are both non-null, both are set, even if
			// type is empty. Data with a null or empty type sets data alone, and no data with a
			// non-empty type sets type alone. With neither, the Intent keeps its own data and
			// type, for example those from setActionAndData. The platform's setData and setType
			// each clear the other, so the combined setter is needed when both are present.
			if(normalize) {
				if((data != null) && (type != null)) {
					intent.setDataAndTypeAndNormalize(data, type);
				} else if((data != null) && TextUtils.isEmpty(type)) {
					intent.setDataAndNormalize(data);
				} else if((data == null) && !TextUtils.isEmpty(type)) {
					intent.setTypeAndNormalize(type);
				}
			} else {
				if((data != null) && (type != null)) {
					intent.setDataAndType(data, type);
				} else if((data != null) && TextUtils.isEmpty(type)) {
					intent.setData(data);
				} else if((data == null) && !TextUtils.isEmpty(type)) {
					intent.setType(type);
				}
			}
			// The launcher gets the builder's own Intent object, so a second build() works on and
			// returns that same Intent.
			ActivityLauncher launcher = new ActivityLauncher(intent);
			launcher.context = context;
			launcher.finishCurrent = finishAfter;
			launcher.enterAnim = enterAnim;
			launcher.exitAnim = exitAnim;
			return launcher;
		}

		/**
		 * Runs build() and then stores the code. Passing Integer.MAX_VALUE still gives a plain
		 * launch in start().
		 */
		public ActivityLauncher buildForResult(int requestCode) {
			ActivityLauncher launcher = build();
			launcher.requestCode = requestCode;
			return launcher;
		}

		public Builder putCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
			if (extras == null) extras = new Bundle();
			extras.putCharSequenceArrayList(key, value);
			return this;
		}

		public Builder putByte(String key, byte value) {
			if (extras == null) extras = new Bundle();
			extras.putByte(key, value);
			return this;
		}

		public Builder putChar(String key, char value) {
			if (extras == null) extras = new Bundle();
			extras.putChar(key, value);
			return this;
		}

		public Builder putDouble(String key, double value) {
			if (extras == null) extras = new Bundle();
			extras.putDouble(key, value);
			return this;
		}

		public Builder putFloat(String key, float value) {
			if (extras == null) extras = new Bundle();
			extras.putFloat(key, value);
			return this;
		}

		public Builder putInt(String key, int value) {
			if (extras == null) extras = new Bundle();
			extras.putInt(key, value);
			return this;
		}

		public Builder putLong(String key, long value) {
			if (extras == null) extras = new Bundle();
			extras.putLong(key, value);
			return this;
		}

		public Builder putBundle(String key, Bundle value) {
			if (extras == null) extras = new Bundle();
			extras.putBundle(key, value);
			return this;
		}

		public Builder putParcelable(String key, Parcelable value) {
			if (extras == null) extras = new Bundle();
			extras.putParcelable(key, value);
			return this;
		}

		public Builder putSerializable(String key, Serializable value) {
			if (extras == null) extras = new Bundle();
			extras.putSerializable(key, value);
			return this;
		}

		public Builder putCharSequence(String key, CharSequence value) {
			if (extras == null) extras = new Bundle();
			extras.putCharSequence(key, value);
			return this;
		}

		public Builder putString(String key, String value) {
			if (extras == null) extras = new Bundle();
			extras.putString(key, value);
			return this;
		}

		public Builder putShort(String key, short value) {
			if (extras == null) extras = new Bundle();
			extras.putShort(key, value);
			return this;
		}

		public Builder putBoolean(String key, boolean value) {
			if (extras == null) extras = new Bundle();
			extras.putBoolean(key, value);
			return this;
		}

		public Builder putByteArray(String key, byte[] value) {
			if (extras == null) extras = new Bundle();
			extras.putByteArray(key, value);
			return this;
		}

		public Builder putCharArray(String key, char[] value) {
			if (extras == null) extras = new Bundle();
			extras.putCharArray(key, value);
			return this;
		}

		public Builder putDoubleArray(String key, double[] value) {
			if (extras == null) extras = new Bundle();
			extras.putDoubleArray(key, value);
			return this;
		}

		public Builder putFloatArray(String key, float[] value) {
			if (extras == null) extras = new Bundle();
			extras.putFloatArray(key, value);
			return this;
		}

		public Builder putIntArray(String key, int[] value) {
			if (extras == null) extras = new Bundle();
			extras.putIntArray(key, value);
			return this;
		}

		public Builder putLongArray(String key, long[] value) {
			if (extras == null) extras = new Bundle();
			extras.putLongArray(key, value);
			return this;
		}

		public Builder putParcelableArray(String key, Parcelable[] value) {
			if (extras == null) extras = new Bundle();
			extras.putParcelableArray(key, value);
			return this;
		}

		public Builder setData(Uri data) {
			this.data = data;
			return this;
		}

		/**
		 * Copies the given Intent, so build() leaves the caller's instance unchanged.
		 */
		public Builder setIntent(Intent intent) {
			this.intent = new Intent(intent);
			return this;
		}

		public Builder setTargetClass(Class<?> _class) {
			intent = new Intent(context, _class);
			return this;
		}

		public Builder setAction(String action) {
			intent = new Intent(action);
			return this;
		}

		public Builder setActionAndData(String action, Uri uri) {
			intent = new Intent(action, uri);
			return this;
		}

		public Builder setActionDataAndClass(String action, Uri uri, Class<?> _class) {
			intent = new Intent(action, uri, context, _class);
			return this;
		}

		/**
		 * Flags accumulate: addFlags(FLAG_ACTIVITY_NEW_TASK) followed by
		 * addFlags(FLAG_ACTIVITY_CLEAR_TOP) leaves both bits set, and an added flag cannot be
		 * removed.
		 */
		public Builder addFlags(int flags) {
			this.flags |= flags;
			return this;
		}

		/**
		 * 启动后finish当前界面
		 */
		public Builder setFinishAfter(boolean finish) {
			// build() copies this into finishCurrent, and start() then finishes the calling
			// Activity after the launch.
			this.finishAfter = finish;
			return this;
		}
	}
}
