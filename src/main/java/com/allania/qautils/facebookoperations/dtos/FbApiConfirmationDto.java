/*
 * Holds the one success flag read from a delete answer. The field is a boxed Boolean, so it stays
 * null when the answer omits it.
 */
package com.allania.qautils.facebookoperations.dtos;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The answer to a delete: whether it succeeded.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class FbApiConfirmationDto {
    private Boolean success;
}
