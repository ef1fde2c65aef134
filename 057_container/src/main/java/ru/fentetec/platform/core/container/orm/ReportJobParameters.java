package ru.fentetec.platform.core.container.orm;

import java.util.Objects;

/**
 * A piece of the parameter text of a report job position (table ORSA_JOBS_PAR); the pieces of a
 * position are read in PIECE order. Job, position and piece form the key.
 */
public class ReportJobParameters extends CoreObject {

	private static final long serialVersionUID = 1L;

	private Long job;

	private Integer pos;

	private Integer piece;

	private String value;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ReportJobParameters)) {
			return false;
		}
		ReportJobParameters other = (ReportJobParameters) obj;
		return Objects.equals(job, other.job) && Objects.equals(pos, other.pos) && Objects.equals(piece, other.piece);
	}

	@Override
	public int hashCode() {
		return Objects.hash(job, pos, piece);
	}
}
