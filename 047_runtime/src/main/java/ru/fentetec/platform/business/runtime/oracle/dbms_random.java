/*
 * Emulates the Oracle DBMS_RANDOM package, producing random strings, Gaussian and uniform numbers
 * with optional seeding. Most methods draw from the one static Random in rnd, which all instances
 * share. initialize(Number) creates rnd, the seed methods reseed it, and terminate clears it.
 * While rnd is null, those methods use fresh unseeded sources instead, so results repeat for a
 * seed only after initialize(Number) has run.
 */
package ru.fentetec.platform.business.runtime.oracle;

import java.util.Random;

import org.apache.commons.lang3.RandomStringUtils;

import ru.fentetec.platform.business.runtime.util.RandomUtils;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@PackageImplementation()
public class dbms_random extends ru.fentetec.platform.core.runtime.type.Package {
  private static final long serialVersionUID = 1961744965848994065L;
  /**
   * Static, so every instance shares it; null means no generator has been created, and the
   * unseeded fallbacks are used.
   */
  private static Random rnd;


  @Override
  public void initialize() {
  }

  public Varchar2 string(Varchar2 opts, Number len) {
    String opt = "";
    if (opts != null && !opts.isNull_booleanValue()) {
      opt = opts.getValue();
    }

    if (len.isNull_booleanValue()) {
      throw new CoreRuntimeException(-6502);
    }

    String randStr = null;
    // Length is capped at 4000, so 5000 becomes 4000; a negative length returns a null Varchar2
    // rather than raising an error.
    int lenght = len.getIntValue() > 4000 ? 4000 : len.getIntValue();
    if (lenght < 0) {
      return new Varchar2(randStr);
    }
    // Option codes are case-insensitive: P gives printable characters with codes 32 to 126, X
    // uppercase letters and digits, A mixed-case letters, L lowercase letters, and any other
    // value, including an empty one, uppercase letters.
    if ("P".equalsIgnoreCase(opt.toString())) {
      if (rnd != null) {
        randStr = RandomStringUtils.random(lenght, 32, 127, false, false, null, rnd);
      } else {
        randStr = RandomStringUtils.randomAscii(lenght);
      }
    } else if ("X".equalsIgnoreCase(opt.toString())) {
      if (rnd != null) {
        randStr = RandomStringUtils.random(lenght, 32, 127, true, true, null, rnd).toUpperCase();
      } else {
        randStr = RandomStringUtils.randomAlphanumeric(lenght).toUpperCase();
      }
    } else if ("A".equalsIgnoreCase(opt.toString())) {
      if (rnd != null) {
        randStr = RandomStringUtils.random(lenght, 32, 127, true, false, null, rnd);
      } else {
        randStr = RandomStringUtils.randomAlphabetic(lenght);
      }
    } else if ("L".equalsIgnoreCase(opt.toString())) {
      if (rnd != null) {
        randStr = RandomStringUtils.random(lenght, 32, 127, true, false, null, rnd).toLowerCase();
      } else {
        randStr = RandomStringUtils.randomAlphabetic(lenght).toLowerCase();
      }
    } else {
      if (rnd != null) {
        randStr = RandomStringUtils.random(lenght, 32, 127, true, false, null, rnd).toUpperCase();
      } else {
        randStr = RandomStringUtils.randomAlphabetic(lenght).toUpperCase();
      }
    }
    return new Varchar2(lenght, randStr);
  }

  public Number normal() {
    double num;
    if (rnd != null) {
      num = rnd.nextGaussian();
    } else {
      num = new Random().nextGaussian();
    }
    return new Number(num);
  }

  public Number random() {
    return new Number(RandomUtils.getRandomInt());
  }

  /**
   * A null seed gives an unseeded generator; a seed above Integer.MAX_VALUE raises -1426 before
   * rnd is replaced.
   */
  public void initialize(Number seed) {
    if (seed == null || seed.isNull_booleanValue()) {
      rnd = new Random();
    } else {
      if (Integer.MAX_VALUE < seed.getLongValue()) {
        throw new CoreRuntimeException(-1426);
      }
      rnd = new Random(seed.getLongValue());
    }
  }

  public void seed(Varchar2 seed) {
    if (seed != null && !seed.isNull_booleanValue()) {
      if (seed.getValue().length() > 2000) {
        throw new CoreRuntimeException(-6502);
      }
      if (rnd != null) {
        // The hashCode of the Varchar2 object becomes the seed.
        rnd.setSeed(seed.hashCode());
      } else {
        new Random().setSeed(seed.hashCode());
      }
    }
  }

  public void seed(Number seed) {
    if (seed != null && !seed.isNull_booleanValue()) {
      if (Integer.MAX_VALUE < seed.getLongValue()) {
        throw new CoreRuntimeException(-1426);
      }
      if (rnd != null) {
        // Reseeds only when initialize has already created rnd; otherwise the call changes
        // nothing.
        rnd.setSeed(seed.getIntValue());
      }
    }
  }

  public void terminate() {
    // Clears the shared generator, so later calls in any instance fall back to unseeded sources.
    rnd = null;
  }

  public Number value(Number min, Number max) {
    if (min.isNull_booleanValue() || max.isNull_booleanValue()) {
      return Null.toNumber();
    }
    Double rndNum;
    if (rnd == null) {
      // Scales a draw from [0,1) onto the range, with both bounds read as long values: min 10, max
      // 20 and a draw of 0.25 give 10 + 0.25 * 10 = 12.5.
      rndNum = min.getLongValue() + (Math.random() * (max.getLongValue() - min.getLongValue()));
    } else {
      rndNum = min.getLongValue() + (rnd.nextDouble() * (max.getLongValue() - min.getLongValue()));
    }
    return new Number(rndNum.doubleValue());
  }

  @PackageImplFunction(name = "value", resbase = "number")
  public Number value() {
    // Returns a value in [0,1) from Math.random, whether or not rnd is set.
    return new Number(Math.random());
  }
}
