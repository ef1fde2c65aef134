package ru.fentetec.platform.dbi.deployment.without.ide.utils;

import java.util.List;

public enum ValidateConstraints {
    ALL,  // валидируем все
    NONE, // ничего не валидируем
    FK,   // валидируем только ключи
    APP;  // валидацию выбирает пользователь(-e)

    public boolean isNotValid(List<ValidateConstraints> validateConstraints){
      // ALL wins over everything, NONE included. Otherwise NONE, or the absence of this value,
      // means not valid, so [NONE, FK] makes FK not valid.
      return !validateConstraints.contains(ALL) && (validateConstraints.contains(NONE) || !validateConstraints.contains(this));
    }

}
