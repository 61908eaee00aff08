/*
 * Form-binding holder for one uploaded multipart file; the no-argument constructor and setFile let
 * a web data binder fill it from the request.
 */
package com.selnoto.bpms.console.service.model;

import org.springframework.web.multipart.MultipartFile;

/** The uploaded package of a deployment request. */
public class DeployRequest {
    private MultipartFile file;

    public DeployRequest() {
    }

    public MultipartFile getFile() {
        return file;
    }

    public void setFile(MultipartFile file) {
        this.file = file;
    }
}
