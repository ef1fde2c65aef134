/*
 * Maps the object rights of one user onto RightsService. POST creates, DELETE removes and PUT
 * changes rights for the MetaObject array in the body, always for the user named by the id
 * parameter marked @AutoDecodeParam. Each handler passes the array first and the id second, and
 * replies 200 with no body once the service returns normally. No exception handler is declared
 * here, so a RightsException is not turned into an ErrorInfo by this controller.
 */
package ru.fentetec.platform.useradmin.controller.user;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;
import ru.fentetec.platform.useradmin.service.rights.RightsService;
import ru.fentetec.platform.useradmin.service.rights.exception.RightsException;
import ru.fentetec.platform.useradmin.web.AutoDecodeParam;

@RestController
@RequestMapping("rest/api/v1/user/rights")
@RequiredArgsConstructor
@Slf4j
public class UserRightsController {

    private final RightsService rightsService;

    @PostMapping
    public ResponseEntity<Void> addObjectRightsForUser(@RequestParam @AutoDecodeParam String id,
                                                       @RequestBody MetaObject[] objects) throws RightsException {
        rightsService.createRights(objects, id);
        return ResponseEntity.ok().build();
    }

    /**
     * The objects arrive as a JSON body even on DELETE, so clients must send a body with this
     * request.
     */
    @DeleteMapping
    public ResponseEntity<Void> deleteObjectRightsForUser(@RequestParam @AutoDecodeParam String id,
                                                          @RequestBody MetaObject[] objects) throws RightsException {
        rightsService.deleteRights(objects, id);
        return ResponseEntity.ok().build();
    }

    @PutMapping
    public ResponseEntity<Void> updateObjectRightsForUser(@RequestParam @AutoDecodeParam String id,
                                                          @RequestBody MetaObject[] objects) throws RightsException {
        rightsService.changeRights(objects, id);
        return ResponseEntity.ok().build();
    }

}
