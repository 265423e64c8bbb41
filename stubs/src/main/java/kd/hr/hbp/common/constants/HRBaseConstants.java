// Stand-in for the HR platform's base constants interface.
package kd.hr.hbp.common.constants;

public interface HRBaseConstants {
}
