// Stand-in for the platform's collection of validation results (the project only puts an empty one).
package kd.bos.entity.validate;

public class ValidateResultCollection {
}
