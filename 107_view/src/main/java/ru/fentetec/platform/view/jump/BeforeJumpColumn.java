package ru.fentetec.platform.view.jump;

import ru.fentetec.platform.view.IParameter;

/**
 * One filter parameter passed to BEFOREJUMP: the name goes to QUAL, the type to CLASS and the
 * value to OLDV.
 */
public class BeforeJumpColumn implements IParameter {
    private final String name;
    private final String value;
    private final String type;

    public BeforeJumpColumn(String name, String value, String type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getType() {
        return type;
    }
}
