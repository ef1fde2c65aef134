package ru.fentetec.platform.business.orm;

import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Class USER: the user administration class whose objects are the rows of USERS (see Users). It
 * adds no attributes; its operations (OP_UA_USER, OP_UA_GROUP) take a reference to it.
 */
public class User extends Users {
    private static final long serialVersionUID = 1L;

    public User() {
        this.ownClassId = "USER";
    }

    public static class Ref extends Users.Ref {
        private static final long serialVersionUID = 1L;

        public Ref() {
            super(ArchiveCondition.ACTUAL);
        }

        public Ref(ArchiveCondition archiveCondition) {
            super(archiveCondition);
        }

        public Ref(Ref ref) {
            super(ref);
        }

        public Ref(Varchar2 id) {
            super(id);
        }

        public Ref(java.lang.String id) {
            super(id);
        }

        @Override
        public Ref copy() {
            return new Ref(this);
        }
    }
}
