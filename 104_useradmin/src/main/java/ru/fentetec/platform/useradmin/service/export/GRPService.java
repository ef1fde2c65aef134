/*
 * Builds text downloads of group rights. getZip packs one text view per group into an in-memory
 * ZIP, and allGroupRights returns a single summary view as UTF-8 bytes. IO and repository failures
 * are rewrapped, keeping only their message, as the checked exception each method declares.
 */
package ru.fentetec.platform.useradmin.service.export;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.springframework.stereotype.Service;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.group.GroupSummaryRightsTextViewService;
import ru.fentetec.platform.useradmin.service.group.GroupTextViewService;
import ru.fentetec.platform.useradmin.service.group.exception.GroupTextViewException;
import ru.fentetec.platform.useradmin.service.rights.exception.RightsException;

@Service
public class GRPService {

    private final GroupTextViewService groupTextViewService;
    private final GroupSummaryRightsTextViewService groupSummaryRightsTextViewService;

    public ByteArrayInputStream getZip(List<String> groupsNames, MetaObjectTypeFilter metaObjectTypeFilter) throws GroupTextViewException {
        try {
            try (ByteArrayOutputStream out = new ByteArrayOutputStream();
                 ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8)) {

                // Each group name gives one entry named after it with a .grp suffix. An empty list
                // gives an empty but valid archive. A repeated name makes putNextEntry throw a
                // ZipException, which surfaces as GroupTextViewException.
                for (String groupName : groupsNames) {
                    String content = groupTextViewService.get(groupName, metaObjectTypeFilter).getContent();
                    zip.putNextEntry(new ZipEntry(groupName + ".grp"));
                    zip.write(content.getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }

                // Closing here writes the ZIP central directory before the bytes are copied. The
                // try-with-resources close would come only after the return value is built,
                // leaving a truncated archive.
                zip.close();
                return new ByteArrayInputStream(out.toByteArray());
            }
        } catch (IOException | RepositoryException e) {
            throw new GroupTextViewException(e.getMessage());
        }
    }

    public ByteArrayInputStream allGroupRights(String subjectId, MetaObjectTypeFilter filter) throws RightsException {
        try {
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {

                // A RepositoryException raised while loading the content becomes a RightsException
                // carrying only its message.
                String content = groupSummaryRightsTextViewService.get(subjectId, filter).getContent();
                out.write(content.getBytes(StandardCharsets.UTF_8));
                return new ByteArrayInputStream(out.toByteArray());
            }
        } catch (IOException | RepositoryException e) {
            throw new RightsException(e.getMessage());
        }
    }

    public GRPService(final GroupTextViewService groupTextViewService,
                      final GroupSummaryRightsTextViewService groupSummaryRightsTextViewService) {
        this.groupTextViewService = groupTextViewService;
        this.groupSummaryRightsTextViewService = groupSummaryRightsTextViewService;
    }

}
