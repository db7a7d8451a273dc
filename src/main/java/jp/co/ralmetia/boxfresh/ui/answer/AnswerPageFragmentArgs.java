/*
 * Holds the three navigation arguments of the answer page, qid, qimage and qslug, as non-null
 * strings in one map. fromBundle and fromSavedStateHandle read them and throw
 * IllegalArgumentException when a key is missing or null; toBundle and toSavedStateHandle write
 * back only the keys that are present. Builder creates or changes a set and checks each value for
 * null before it is stored. equals, hashCode and toString compare, hash and print the three values
 * in the fixed order qid, qimage, qslug.
 */
package jp.co.ralmetia.boxfresh.ui.answer;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class AnswerPageFragmentArgs implements NavArgs {
  /**
   * Keys are the argument names and values are their strings; the raw HashMap is why the getters
   * cast and carry unchecked warnings.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by the static readers, which fill the map one key at a time.
   */
  private AnswerPageFragmentArgs() {
  }

  /**
   * Copies the Builder's map, so calling a setter after build() does not change the Args that were
   * already built.
   */
  private AnswerPageFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AnswerPageFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AnswerPageFragmentArgs __result = new AnswerPageFragmentArgs();
    // Sets the class loader before any value is read from the bundle.
    bundle.setClassLoader(AnswerPageFragmentArgs.class.getClassLoader());
    // The keys are checked in the order qid, qimage, qslug, so when several are missing the
    // exception names only the first one.
    if (bundle.containsKey("qid")) {
      String qid;
      qid = bundle.getString("qid");
      if (qid == null) {
        throw new IllegalArgumentException("Argument \"qid\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("qid", qid);
    } else {
      throw new IllegalArgumentException("Required argument \"qid\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("qimage")) {
      String qimage;
      qimage = bundle.getString("qimage");
      if (qimage == null) {
        throw new IllegalArgumentException("Argument \"qimage\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("qimage", qimage);
    } else {
      throw new IllegalArgumentException("Required argument \"qimage\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("qslug")) {
      String qslug;
      qslug = bundle.getString("qslug");
      if (qslug == null) {
        throw new IllegalArgumentException("Argument \"qslug\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("qslug", qslug);
    } else {
      throw new IllegalArgumentException("Required argument \"qslug\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static AnswerPageFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    AnswerPageFragmentArgs __result = new AnswerPageFragmentArgs();
    // Same rules as fromBundle, but reading from a SavedStateHandle, so a missing key and a stored
    // null both throw.
    if (savedStateHandle.contains("qid")) {
      String qid;
      qid = savedStateHandle.get("qid");
      if (qid == null) {
        throw new IllegalArgumentException("Argument \"qid\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("qid", qid);
    } else {
      throw new IllegalArgumentException("Required argument \"qid\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("qimage")) {
      String qimage;
      qimage = savedStateHandle.get("qimage");
      if (qimage == null) {
        throw new IllegalArgumentException("Argument \"qimage\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("qimage", qimage);
    } else {
      throw new IllegalArgumentException("Required argument \"qimage\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("qslug")) {
      String qslug;
      qslug = savedStateHandle.get("qslug");
      if (qslug == null) {
        throw new IllegalArgumentException("Argument \"qslug\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("qslug", qslug);
    } else {
      throw new IllegalArgumentException("Required argument \"qslug\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getQid() {
    // Returns null only if the key was never put; the readers and the Builder constructor always
    // put all three.
    return (String) arguments.get("qid");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getQimage() {
    return (String) arguments.get("qimage");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getQslug() {
    return (String) arguments.get("qslug");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // A key that is absent is left out rather than written as null, so reading the bundle back
    // with fromBundle would then throw.
    Bundle __result = new Bundle();
    if (arguments.containsKey("qid")) {
      String qid = (String) arguments.get("qid");
      __result.putString("qid", qid);
    }
    if (arguments.containsKey("qimage")) {
      String qimage = (String) arguments.get("qimage");
      __result.putString("qimage", qimage);
    }
    if (arguments.containsKey("qslug")) {
      String qslug = (String) arguments.get("qslug");
      __result.putString("qslug", qslug);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("qid")) {
      String qid = (String) arguments.get("qid");
      __result.set("qid", qid);
    }
    if (arguments.containsKey("qimage")) {
      String qimage = (String) arguments.get("qimage");
      __result.set("qimage", qimage);
    }
    if (arguments.containsKey("qslug")) {
      String qslug = (String) arguments.get("qslug");
      __result.set("qslug", qslug);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AnswerPageFragmentArgs that = (AnswerPageFragmentArgs) object;
    // Both the presence of each key and its value must match; a key that is absent and one that
    // holds null are not treated as equal.
    if (arguments.containsKey("qid") != that.arguments.containsKey("qid")) {
      return false;
    }
    if (getQid() != null ? !getQid().equals(that.getQid()) : that.getQid() != null) {
      return false;
    }
    if (arguments.containsKey("qimage") != that.arguments.containsKey("qimage")) {
      return false;
    }
    if (getQimage() != null ? !getQimage().equals(that.getQimage()) : that.getQimage() != null) {
      return false;
    }
    if (arguments.containsKey("qslug") != that.arguments.containsKey("qslug")) {
      return false;
    }
    if (getQslug() != null ? !getQslug().equals(that.getQslug()) : that.getQslug() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Uses the usual 31-multiplier mix over the three values in order, counting a null as 0, so
    // equal Args give equal hashes.
    result = 31 * result + (getQid() != null ? getQid().hashCode() : 0);
    result = 31 * result + (getQimage() != null ? getQimage().hashCode() : 0);
    result = 31 * result + (getQslug() != null ? getQslug().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AnswerPageFragmentArgs{"
        + "qid=" + getQid()
        + ", qimage=" + getQimage()
        + ", qslug=" + getQslug()
        + "}";
  }

  /**
   * A Builder started from an existing Args copies its map, so later setters change only the new
   * set.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(@NonNull AnswerPageFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Each value is checked right before it is stored, so a null qimage throws after qid has
     * already been put into the map.
     */
    public Builder(@NonNull String qid, @NonNull String qimage, @NonNull String qslug) {
      if (qid == null) {
        throw new IllegalArgumentException("Argument \"qid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qid", qid);
      if (qimage == null) {
        throw new IllegalArgumentException("Argument \"qimage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qimage", qimage);
      if (qslug == null) {
        throw new IllegalArgumentException("Argument \"qslug\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qslug", qslug);
    }

    @NonNull
    public AnswerPageFragmentArgs build() {
      AnswerPageFragmentArgs result = new AnswerPageFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setQid(@NonNull String qid) {
      if (qid == null) {
        throw new IllegalArgumentException("Argument \"qid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qid", qid);
      return this;
    }

    @NonNull
    public Builder setQimage(@NonNull String qimage) {
      if (qimage == null) {
        throw new IllegalArgumentException("Argument \"qimage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qimage", qimage);
      return this;
    }

    @NonNull
    public Builder setQslug(@NonNull String qslug) {
      if (qslug == null) {
        throw new IllegalArgumentException("Argument \"qslug\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qslug", qslug);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getQid() {
      return (String) arguments.get("qid");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getQimage() {
      return (String) arguments.get("qimage");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getQslug() {
      return (String) arguments.get("qslug");
    }
  }
}
