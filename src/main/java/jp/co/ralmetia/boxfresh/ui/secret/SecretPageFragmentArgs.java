/*
 * Holds the three string arguments for SecretPageFragment in one map: qid, qimage and qslug, the
 * same keys its onCreateView reads. It converts them to and from a Bundle or a SavedStateHandle.
 * Both readers require every key to be present and non-null and otherwise throw
 * IllegalArgumentException, so a parsed instance always has all three. The writers copy only keys
 * that are present, and equals and hashCode compare key by key. The nested Builder starts either
 * from an existing instance or from all three values, lets each be replaced with a non-null
 * string, and build copies its map into a new instance.
 */
package jp.co.ralmetia.boxfresh.ui.secret;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SecretPageFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to its String value. Getters cast on read, and a missing key reads
   * as null.
   */
  @SuppressWarnings("unchecked")
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private SecretPageFragmentArgs() {
  }

  /**
   * Copies the given map into this instance's own map, so later setter calls on the Builder do not
   * change an already built instance.
   */
  @SuppressWarnings("unchecked")
  private SecretPageFragmentArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SecretPageFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SecretPageFragmentArgs __result = new SecretPageFragmentArgs();
    // The class loader is set before any value is read, so unparcelling resolves this app's
    // classes.
    bundle.setClassLoader(SecretPageFragmentArgs.class.getClassLoader());
    // Each key gets the same check: absent throws, present but null throws, otherwise the value is
    // stored. Keys are checked in the order qid, qimage, qslug, and the first failure stops
    // parsing.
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

  @SuppressWarnings("unchecked")
  @NonNull
  public static SecretPageFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    // Same checks as fromBundle, read from a SavedStateHandle. A handle produced by
    // toSavedStateHandle reads back as an equal instance.
    SecretPageFragmentArgs __result = new SecretPageFragmentArgs();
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
    // Writes only the keys that are present. Passing the result to fromBundle gives an equal
    // instance.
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
    // Mirrors toBundle, using set on a new SavedStateHandle.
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
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    // Equal only when both objects are exactly this class and, for each key, both have it or both
    // lack it and the values match by String.equals. The presence check tells an absent key apart
    // from one holding null.
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SecretPageFragmentArgs that = (SecretPageFragmentArgs) object;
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
    // Folds the three values in order with factor 31, counting null as 0: result = 31*(31*(31 +
    // h(qid)) + h(qimage)) + h(qslug). Equal instances therefore hash alike.
    int result = 1;
    result = 31 * result + (getQid() != null ? getQid().hashCode() : 0);
    result = 31 * result + (getQimage() != null ? getQimage().hashCode() : 0);
    result = 31 * result + (getQslug() != null ? getQslug().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SecretPageFragmentArgs{"
        + "qid=" + getQid()
        + ", qimage=" + getQimage()
        + ", qslug=" + getQslug()
        + "}";
  }

  /**
   * Mutable counterpart of the arguments with its own map. build copies that map, so one Builder
   * can produce several independent instances.
   */
  public static final class Builder {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(SecretPageFragmentArgs original) {
      // Copies all entries of original, so edits made here leave original unchanged.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String qid, @NonNull String qimage, @NonNull String qslug) {
      // Checks run in order and store as they go, so a null qimage throws after qid was already
      // put. The half-filled Builder is never returned.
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
    public SecretPageFragmentArgs build() {
      SecretPageFragmentArgs result = new SecretPageFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setQid(@NonNull String qid) {
      // Setters reject null just as the constructor does, so no built instance holds a null value.
      if (qid == null) {
        throw new IllegalArgumentException("Argument \"qid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qid", qid);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setQimage(@NonNull String qimage) {
      if (qimage == null) {
        throw new IllegalArgumentException("Argument \"qimage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("qimage", qimage);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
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
