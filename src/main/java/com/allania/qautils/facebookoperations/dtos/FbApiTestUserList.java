/*
 * Wraps the test-user summaries so that a JSON object with a "data" array binds to one object.
 * Lombok generates the builder, constructors and accessors.
 */
package com.allania.qautils.facebookoperations.dtos;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * An app's test users, as the Graph API lists them under "data".
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class FbApiTestUserList {
    private List<FbApiTestUserSummaryDto> data;
}
